/*
 * Shows an error dialog at most once while the static errorShown flag stays set, and offers small
 * date and text helpers. showError picks a message from the error's type, shows it in an inflated
 * layout, logs the error, and only then sets errorShown.
 */
package app.async;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import host.HostActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.selraren.android.R;

import core.ErrorKind;

import exception.ApiHttpException;
import exception.ApiException;

import http.HttpStatus;

public final class ErrorDialog {

	/**
	 * エラーメッセージダイアログ表示済みフラグ
	 * セッション中何度もダイアログが表示されるのをとめるために使う
	 */
	public static boolean errorShown ;

	public static void showError(Throwable error, Context context) {
		if (!errorShown) {
			// The context must be a HostActivity, or this cast throws before any dialog is built.
			HostActivity activity = (HostActivity)context ;
			AlertDialog.Builder builder =
					new AlertDialog.Builder(context, R.style.TravelJpErrorAlertDialogStyle) ;

			final View view = activity.getLayoutInflater().inflate(
					R.layout.dialog_traveljp_common, null
					) ;

			// メッセージを表示
			TextView textView = (TextView)view.findViewById(R.id.dialog_message) ;
			String logMessage ;
			if (error instanceof ApiException) {
				ApiException apiError = (ApiException)error ;
				String message ;
				// Maintenance is checked first, so a maintenance error wins even when it also has
				// a 403 status.
				if (ErrorKind.matches(3, apiError.kind)) {
					// メンテナンス中
					message = context.getString(R.string.alert_text_maintenance_error) ;
				} else if (apiError instanceof ApiHttpException
						&& Integer.parseInt(((ApiHttpException)apiError).httpStatus) == 403
						&& "202".equals(((ApiHttpException)apiError).errorCode)) {
					// 403 かつエラーコード 202 はバージョンアップが必要
					message = context.getString(R.string.alert_text_version_up_error) ;
				} else {
					// Other API errors show their own message resource with their code in
					// parentheses.
					message = context.getString(apiError.messageResId) + "(" + apiError.code + ")" ;
				}
				textView.setText(message) ;
				logMessage = apiError.toUiError(context) ;
			} else {
				textView.setText(
						context.getString(R.string.alert_text_system_error) + "(" + HttpStatus.label(504) + ")"
				) ;
				logMessage = error.toString() ;
			}

			// ダイアログ作成
			builder.setView(view) ;
			builder.setPositiveButton(R.string.common_ok, null) ;
			builder.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", null) ;
			builder.show() ;

			Log.e(new StringBuilder().append("tourapp-").append("c").toString(), logMessage, error) ;
			// Because the flag is set last, an exception in an earlier step leaves it false and a
			// later call tries again.
			errorShown = true ;
		}
	}

	/**
	 * 日付を比較する。年が違えば年の差、同じ年なら年内の日数の差を返す
	 */
	public static int compareDate(Calendar calendar, Calendar other) {
		// Example: years two apart give 2 whatever the days are; in the same year, day 60 against
		// day 10 gives 50.
		int diff = calendar.get(Calendar.YEAR) - other.get(Calendar.YEAR) ;
		return diff == 0 ? calendar.get(Calendar.DAY_OF_YEAR) - other.get(Calendar.DAY_OF_YEAR) : diff ;
	}

	/**
	 * yyyy/MM/dd 形式の文字列を日付に変換する
	 */
	public static Calendar parseDate(String text) {
		Calendar calendar = Calendar.getInstance() ;
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN) ;
		try {
			// Text that cannot be parsed leaves the current time in place, so the caller gets the
			// same result as for today's date.
			calendar.setTime(format.parse(text)) ;
		} catch (ParseException e) {
			// 解析できないときは現在日時のまま返す
		}
		return calendar ;
	}

	public static boolean isEmpty(CharSequence sequence) {
		// A null sequence counts as empty, so callers need no separate null check.
		return sequence == null || sequence.length() == 0 ;
	}

	public static boolean isNullOrEmpty(String text) {
		return isEmpty(text) ;
	}
}
