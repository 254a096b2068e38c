/*
 * Builds the tour search form from the shared SearchCondition: a keyword box plus one clickable
 * row per condition, each showing its current value or a not-specified label. A tap on a row goes
 * to the host through listener, which opens the matching sub-screen. That screen writes into the
 * same SearchCondition, and the host then calls one of the on…Selected or on…Closed methods so
 * that showConditions redraws every row. The host must set listener, tripType and callingActivity
 * before the user taps anything.
 */
package r6;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.async.ErrorDialog;
import jp.selraren.android.R;
import jp.selraren.android.ResultListActivity;
import w6.SearchCondition;

/**
 * <p>ツアーの検索条件画面: キーワードと条件の各行 (タップで listener にサブ画面を開かせる)、検索ボタン.</p>
 * サブ画面から戻ると on…() で表示を更新する。検索は結果一覧を開く (calling_activity 2、旅行タイプ付きは 5)。
 * 結果一覧から開かれた場合 (callingActivity 3) は閉じて結果一覧に戻る (結果一覧は戻りで再読み込みする).
 */
public class SearchConditionFragment extends Fragment implements View.OnClickListener {

    /**
     * The host implements one method per condition row to open that row's sub-screen; the keyword
     * box and the search button have no method here.
     */
    public interface SearchConditionListener {
        void onDeparturePlaceClicked();

        void onDestinationClicked();

        void onCalendarClicked();

        void onTripTypeClicked();

        void onTripDaysClicked();

        void onTransportationClicked();

        void onHotelTypeClicked();

        void onPeopleNumClicked();

        void onPayWayClicked();

        void onBudgetClicked();

        void onConditionDetailClicked();
    }

    /**
     * onClick calls this without a null check, so it must be set before any row is tapped.
     */
    public SearchConditionListener listener;
    /**
     * tripType decides which extras search() sends, and a callingActivity of 3 makes search()
     * close the screen instead of opening a new one.
     */
    public int tripType;
    public int callingActivity;
    /**
     * This is the one shared instance, so edits made here are seen by every other screen that
     * reads SearchCondition.instance.
     */
    public SearchCondition searchCondition = SearchCondition.instance;
    public EditText keywordText;
    public TextView roomNumText;
    /**
     * The root view is kept so that show() can find the rows after onCreateView has returned.
     */
    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_condition, container, false);
        keywordText = view.findViewById(R.id.sc_keyword_text);
        roomNumText = view.findViewById(R.id.sc_people_num_text);
        // Eleven condition rows and the search button share this fragment as their click listener,
        // and onClick tells them apart by view id.
        int[] ids = {R.id.sc_row_departure_place, R.id.sc_row_destination, R.id.sc_row_departure_date,
                R.id.sc_row_trip_type, R.id.sc_row_trip_days, R.id.sc_row_transportation, R.id.sc_row_hotel_type,
                R.id.sc_row_people_num, R.id.sc_row_pay_way, R.id.sc_row_budget, R.id.sc_row_condition_detail,
                R.id.sc_search_button};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The keyword is only copied into the box here; it is written back to the condition on
        // each click.
        keywordText.setText(searchCondition.keyword);
        showConditions();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The typed keyword is saved before the row or button is handled, so a sub-screen or a
        // search sees the latest text even though the box has no text watcher.
        searchCondition.keyword = keywordText.getText().toString();
        switch (v.getId()) {
            case R.id.sc_row_departure_place:
                listener.onDeparturePlaceClicked();
                break;
            case R.id.sc_row_destination:
                listener.onDestinationClicked();
                break;
            case R.id.sc_row_departure_date:
                listener.onCalendarClicked();
                break;
            case R.id.sc_row_trip_type:
                listener.onTripTypeClicked();
                break;
            case R.id.sc_row_trip_days:
                listener.onTripDaysClicked();
                break;
            case R.id.sc_row_transportation:
                listener.onTransportationClicked();
                break;
            case R.id.sc_row_hotel_type:
                listener.onHotelTypeClicked();
                break;
            case R.id.sc_row_people_num:
                listener.onPeopleNumClicked();
                break;
            case R.id.sc_row_pay_way:
                listener.onPayWayClicked();
                break;
            case R.id.sc_row_budget:
                listener.onBudgetClicked();
                break;
            case R.id.sc_row_condition_detail:
                listener.onConditionDetailClicked();
                break;
            case R.id.sc_search_button:
                search();
                break;
        }
    }

    /** 検索する */
    public void search() {
        // 3 means this screen was opened from the result list, so finishing returns to that list
        // instead of stacking a second one.
        if (callingActivity == 3) {
            requireActivity().finish();
            return;
        }
        Intent intent = new Intent(requireContext(), ResultListActivity.class);
        // Values 0 and 4 send only calling_activity 2. Any other value, such as 1, sends
        // calling_activity 5 plus trip_type 1.
        if (tripType == 0 || tripType == 4) {
            intent.putExtra("calling_activity", 2);
        } else {
            intent.putExtra("calling_activity", 5);
            intent.putExtra("trip_type", tripType);
        }
        startActivity(intent);
    }

    /**
     * This and each callback below only redraw the form, because the sub-screen has already
     * written its choice into searchCondition.
     */
    public void onDeparturePlaceSelected() {
        showConditions();
    }

    public void onDestinationSelected() {
        showConditions();
    }

    public void onDateSelected() {
        showConditions();
    }

    public void onTripTypeClosed() {
        showConditions();
    }

    public void onTripDaysClosed() {
        showConditions();
    }

    public void onTransportationClosed() {
        showConditions();
    }

    public void onHotelTypeClosed() {
        showConditions();
    }

    public void onPayWayClosed() {
        showConditions();
    }

    public void onConditionDetailClosed() {
        showConditions();
    }

    public void onBudgetClosed() {
        showConditions();
    }

    /** 検索条件を各行に表示する (サブ画面の選択はここで反映済みになる) */
    public void showConditions() {
        SearchCondition c = searchCondition;
        // pageFlipped is cleared on every redraw.
        c.pageFlipped = false;
        show(R.id.sc_departure_place_text, c.departurePlaceName);
        show(R.id.sc_destination_text, c.destinationName);
        // An empty dateFormat shows the from-today label. Otherwise the date is formatted with
        // that pattern, so "yyyy/MM" shows only the year and month.
        show(R.id.sc_departure_date_text, c.dateFormat.isEmpty() ? getString(R.string.sc_from_today)
                : new SimpleDateFormat(c.dateFormat, Locale.JAPAN).format(c.departureDate.getTime()));
        // Option values become labels through the same string arrays that the option list
        // fragments use.
        show(R.id.sc_trip_type_text, OptionListFragment.label(getResources(), R.array.tour_type, c.tourType));
        show(R.id.sc_trip_days_text, OptionListFragment.label(getResources(), R.array.trip_days_type, c.tripDays));
        show(R.id.sc_transportation_text,
                OptionListFragment.label(getResources(), R.array.transportation_type, c.transportation));
        show(R.id.sc_hotel_type_text, OptionListFragment.label(getResources(), R.array.hotel_type, c.hotelType));
        show(R.id.sc_pay_way_text, OptionListFragment.label(getResources(), R.array.pay_way_type, c.payWay));
        // This row sets roomNumText directly instead of going through show(), so a room count of 0
        // leaves the text blank rather than showing the not-specified label.
        roomNumText.setText(c.peopleNum.roomCount != 0 ? c.peopleNum.roomLabel : "");
        // When both bounds are 0 the row shows not specified. Otherwise each side is formatted on
        // its own, so min 30000 with max 0 puts 3 into sc_man_yen and leaves the max side empty.
        show(R.id.sc_budget_text, c.budgetMin == 0 && c.budgetMax == 0 ? ""
                : yen(c.budgetMin) + "〜" + yen(c.budgetMax));
        // This counts the chosen items across all five detail lists; a total of zero leaves the
        // row at not specified.
        int details = c.charaFlags.size() + c.tripTypeItems.size() + c.mealTypeItems.size() + c.rmTypeItems.size()
                + c.prTypeItems.size();
        show(R.id.sc_condition_detail_text, details == 0 ? "" : getString(R.string.sc_selected_count, details));
    }

    /**
     * Every row except the room count goes through here, so any value that ErrorDialog.isEmpty
     * treats as empty shows the not-specified string.
     */
    private void show(int id, String value) {
        ((TextView) view.findViewById(id)).setText(ErrorDialog.isEmpty(value) ? getString(R.string.sc_not_specified) : value);
    }

    /**
     * Integer division drops anything under 10000, so 15000 shows as 1 and 9000 shows as 0.
     */
    private String yen(int value) {
        return value == 0 ? "" : getString(R.string.sc_man_yen, value / 10000);
    }
}
