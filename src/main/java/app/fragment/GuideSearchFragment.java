/*
 * Builds the guide search form: a keyword field plus area, category, search and reset controls.
 * Each control reports through the static searchListener rather than through a reference held by
 * this instance. Keyword text is submitted when the field loses focus and on an editor action.
 * hostActivity must be assigned before onCreateView runs, and searchListener before the user acts.
 * setAreaText and setCategoryText let the host write the chosen labels back into the form once the
 * views exist.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.view.SearchKeywordEditText;

public class GuideSearchFragment
  extends BaseFragment
  implements SearchKeywordEditText.SearchCallback
{
  /**
   * Static, so every instance shares it; onCreateView and the reset dialog listeners read it, so
   * it must be set before the view is built.
   */
  public static HostActivity hostActivity;
  /**
   * Receives every user action from this form, including those from the separate click listener
   * classes; nothing in this fragment assigns it.
   */
  public static GuideSearchFragment.SearchListener searchListener;
  public InputMethodManager inputMethodManager;
  public LinearLayout searchLayout;
  public TextView areaText;
  public TextView categoryText;
  public SearchKeywordEditText keywordInput;
  public View rootView;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_guide_search, container, false);
    this.searchLayout = ((LinearLayout)this.rootView.findViewById(R.id.guide_search_layout));
    // Starts with focus on the container rather than on the keyword field.
    this.searchLayout.requestFocus();
    this.searchLayout.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public final boolean onTouch(View v, MotionEvent event)
      {
        // Touching outside the field hides the keyboard and takes focus
        // away, which fires the keyword focus-lost handler.
        GuideSearchFragment.this.inputMethodManager.hideSoftInputFromWindow(GuideSearchFragment.this.searchLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        GuideSearchFragment.this.searchLayout.requestFocus();
        // Returning false leaves the touch unconsumed, so the layout's other touch handling still
        // runs.
        return false;
      }
    });
    // Assigned after the touch listener is registered, which works because that listener reads the
    // field only when a touch arrives.
    this.inputMethodManager = ((InputMethodManager)hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
    this.keywordInput = ((SearchKeywordEditText)this.rootView.findViewById(R.id.guide_keyword_text_view));
    this.keywordInput.setCallback(this);
    this.keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public final void onFocusChange(View v, boolean hasFocus)
      {
        // Only losing focus submits; gaining focus does nothing, so the text is sent each time the
        // user leaves the field, even when it is unchanged.
        if (!hasFocus)
        {
          GuideSearchFragment.this.inputMethodManager.hideSoftInputFromWindow(GuideSearchFragment.this.keywordInput.getWindowToken(), 0);
          GuideSearchFragment.this.searchLayout.requestFocus();
          // Reads the text at the moment focus leaves; an empty field is sent as an empty string,
          // not skipped.
          GuideSearchFragment.searchListener.onKeywordSubmit(GuideSearchFragment.this.keywordInput.getText().toString());
        }
      }
    });
    this.keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
      {
        // Done action, a missing key event or the Enter key submits the keyword
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (event == null) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
          ((InputMethodManager)GuideSearchFragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GuideSearchFragment.this.keywordInput.getWindowToken(), 0);
          // Moving focus to the container also takes it from the keyword field, which runs the
          // focus-change handler above.
          GuideSearchFragment.this.searchLayout.requestFocus();
          GuideSearchFragment.searchListener.onKeywordSubmit(GuideSearchFragment.this.keywordInput.getText().toString());
        }
        // Returning false reports the action as not handled, so the default editor processing
        // still follows.
        return false;
      }
    });
    // The area, category, search and reset listeners hold no reference to this fragment; they
    // reach the static searchListener and hostActivity instead.
    this.rootView.findViewById(R.id.guide_area_layout).setOnClickListener(new AreaClickListener());
    this.areaText = ((TextView)this.rootView.findViewById(R.id.guide_area_text_view));
    this.rootView.findViewById(R.id.guide_category_layout).setOnClickListener(new CategoryClickListener());
    this.categoryText = ((TextView)this.rootView.findViewById(R.id.guide_category_text_view));
    this.rootView.findViewById(R.id.search_button).setOnClickListener(new SearchClickListener());
    this.rootView.findViewById(R.id.reset_button).setOnClickListener(new ResetClickListener());
    return this.rootView;
  }
  
  /**
   * Valid only after onCreateView has created the views; areaText is null before that.
   */
  public final void setAreaText(String text)
  {
    this.areaText.setText(text);
  }
  
  /**
   * Like setAreaText, valid only once onCreateView has assigned categoryText.
   */
  public final void setCategoryText(String text)
  {
    this.categoryText.setText(text);
  }
  
  /**
   * Each method matches one control on the form; onKeywordSubmit receives the field's full current
   * text.
   */
  public abstract interface SearchListener
  {
    public abstract void onAreaClick();
    
    public abstract void onCategoryClick();
    
    public abstract void onKeywordSubmit(String keyword);
    
    public abstract void onSearchClick();
  }
}
