/*
 * Edits the room count and people per room in the shared search condition with two spinners. It
 * writes both, together with a label, when the done button is pressed. Positions map to values by
 * fixed offsets: the room spinner's position is the room count, and the people spinner's position
 * plus one is the people per room. The host context must implement PeopleNumListener.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import jp.selraren.android.R;
import w6.PeopleNumData;
import w6.SearchCondition;

/**
 * <p>宿泊人数の選択: 部屋数 (0 = 指定なし) と1部屋の人数.</p>
 * 「決定」で検索条件の peopleNum に書き込み、onPeopleNumClosed でホスト画面に知らせる.
 */
public class PeopleNumFragment extends Fragment {

    public interface PeopleNumListener {
        void onPeopleNumClosed();
    }

    public PeopleNumListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PeopleNumListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_people_num, container, false);
        final PeopleNumData peopleNum = SearchCondition.instance.peopleNum;
        final Spinner rooms = v.findViewById(R.id.people_room_count);
        final Spinner people = v.findViewById(R.id.people_per_room);
        rooms.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.people_room_count,
                android.R.layout.simple_spinner_item));
        people.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.people_per_room,
                android.R.layout.simple_spinner_item));
        // The position is the count itself, so position 0 is the unspecified entry.
        rooms.setSelection(peopleNum.roomCount);
        // Position 0 is one person, so peoplePerRoom 3 selects position 2.
        people.setSelection(peopleNum.peoplePerRoom - 1);
        v.findViewById(R.id.people_num_done).setOnClickListener(b -> {
            peopleNum.roomCount = rooms.getSelectedItemPosition();
            peopleNum.peoplePerRoom = people.getSelectedItemPosition() + 1;
            // The label is rebuilt from both new values so it stays in step with them, and it is
            // written before the host is told.
            peopleNum.roomLabel = getString(R.string.people_room_format, peopleNum.roomCount, peopleNum.peoplePerRoom);
            listener.onPeopleNumClosed();
        });
        return v;
    }
}
