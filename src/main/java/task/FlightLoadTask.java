/*
 * Fetches flights on a worker thread for the airports and date in the shared SearchCondition,
 * copying those values when the task is built. The repository is queried with the copies.
 * onPostExecute then hands the callback the result together with a key built from the same three
 * values, so the callback can match each answer to the search that produced it, even if the
 * condition changed in the meantime.
 */
package task;

import android.os.AsyncTask;

import java.util.Calendar;
import java.util.List;

import app.async.AsyncExecutionResult;
import app.log.Logger;
import data.FlightRepository;
import model.Flight;
import w6.SearchCondition;

/**
 * <p>航空券検索条件 (SearchCondition.instance) の便を取得する.</p>
 * 条件は作成時に読むので、実行中に条件が変わっても作成時の条件で取得する.
 */
public final class FlightLoadTask extends AsyncTask<Void, Void, AsyncExecutionResult<List<Flight>>> {
    public static final String TAG = FlightLoadTask.class.getSimpleName();

    public interface FlightLoadCallback {
        /** 取得結果 (key は FlightRepository.keyOf の検索キー) */
        void onFlightLoaded(String key, AsyncExecutionResult<List<Flight>> result);
    }

    public final FlightRepository repository;
    public final FlightLoadCallback callback;
    public final String departureAirportCode;
    public final String arrivalAirportCode;
    public final Calendar departureDate;

    public FlightLoadTask(FlightRepository repository, FlightLoadCallback callback) {
        this.repository = repository;
        this.callback = callback;
        SearchCondition condition = SearchCondition.instance;
        this.departureAirportCode = condition.departureAirport.code;
        this.arrivalAirportCode = condition.arrivalAirport.code;
        // The date is cloned because Calendar is mutable and the shared condition may change it
        // during the load; the codes are Strings and are kept as references.
        this.departureDate = (Calendar) condition.getDepartureDate().clone();
    }

    @Override
    public final AsyncExecutionResult<List<Flight>> doInBackground(Void... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            // Any exception, including one from the repository, becomes a failed result.
            return new AsyncExecutionResult<>(repository.findFlights(departureAirportCode, arrivalAirportCode, departureDate));
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<List<Flight>> result) {
        callback.onFlightLoaded(FlightRepository.keyOf(departureAirportCode, arrivalAirportCode, departureDate), result);
    }
}
