/*
 * Asks the user in a dialog built on GuideSearchFragment's static host whether to clear the search
 * conditions. Only OK leads on to ResetConfirmListener, which does the clearing.
 */
package app.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import jp.selraren.android.R;

public final class ResetClickListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(GuideSearchFragment.hostActivity, R.style.TravelJpAlertDialogStyle);
    LayoutInflater inflater = GuideSearchFragment.hostActivity.getLayoutInflater();
    // The dialog body is an inflated layout with a null parent, not a text message.
    builder.setView(inflater.inflate(R.layout.dialog_reset_condition, null));
    builder.setPositiveButton("OK", new ResetConfirmListener());
    // Cancel button without a click listener
    builder.setNegativeButton("キャンセル", null);
    builder.show();
  }
}
