/*
 * Builds a search screen in code. A vertical root holds a 50dp search bar above a frame that fills
 * the rest. The bar holds a white text field, made of an EditText plus a delete button and a
 * spinner stacked in one spot, and a 45dp button. The frame holds a WebView with a 2dp line laid
 * over its top edge. Each view gets its id from TR.putId under a name, which findViewByName later
 * passes to TR.id.get. When a root is given, the layout params are rebuilt as the root class's own
 * LayoutParams type through reflection.
 */
package com.evveza.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

@TargetApi(8)

public class SearchLayout extends LinearLayout
{
  public int dpToPx(int dp)
  {
  	// applyDimension scales by screen density and the cast truncates: 50dp at density 2.0 gives
  	// 100px, and 1dp at density 0.75 gives 0.75, which truncates to 0.
  	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
  }
  
  public int spToPx(int sp)
  {
  	// Uses the scaled density, so the result also follows the user's font size setting.
  	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
  }

  public View findViewByName(String name)
  {
    Integer id = TR.id.get(name);

    // Gives null when TR.id.get has no entry for the name.
    return (id != null) ? findViewById(id) : null;
  }
  
  public SearchLayout(Context context, ViewGroup root)
  { 
    super(context);
    // The root starts at FILL_PARENT both ways; the later width and height lines set the same
    // values again.
    ViewGroup.LayoutParams root_layoutLP = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    setLayoutParams(root_layoutLP);

    setBackgroundColor(0xffe9e9e9 /*-1447447*/);
    root_layoutLP.height = LayoutParams.FILL_PARENT;
    root_layoutLP.width = LayoutParams.FILL_PARENT;
    setOrientation(LinearLayout.VERTICAL);

    setId(TR.putId("root_layout"));
    {
      LinearLayout searchBar = new LinearLayout(context);
      LinearLayout.LayoutParams searchBarLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

      searchBar.setLayoutParams(searchBarLP);

      searchBar.setBackgroundColor(0xffe9e9e9 /*-1447447*/);
      searchBar.setGravity(Gravity.CENTER_VERTICAL);
      // The fixed 50dp height overrides the FILL_PARENT given at construction.
      searchBarLP.height = dpToPx(50);
      searchBarLP.width = LayoutParams.FILL_PARENT;
      searchBar.setPadding(searchBar.getPaddingLeft(), dpToPx(1), searchBar.getPaddingRight(), searchBar.getPaddingBottom());
      // With weight 1 out of a sum of 1, the text field absorbs all leftover width. On a 360dp bar
      // it gets 360 − 10 (its margin) − 49 (button plus margins) = 301dp.
      searchBar.setWeightSum(1.0f);

      searchBar.setId(TR.putId("searchBar"));
      {
        {
          LinearLayout textFieldView = new LinearLayout(context);
          LinearLayout.LayoutParams textFieldViewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

          textFieldView.setLayoutParams(textFieldViewLP);

          textFieldView.setBackgroundColor(0xffffffff /*-1*/);
          textFieldView.setGravity(Gravity.CENTER_VERTICAL);
          // The 32dp field sits vertically centred in the 50dp bar because the bar has
          // CENTER_VERTICAL gravity.
          textFieldViewLP.height = dpToPx(32);
          textFieldViewLP.leftMargin = dpToPx(10);
          textFieldViewLP.rightMargin = dpToPx(0);
          textFieldViewLP.weight = 1.0f;
          textFieldViewLP.width = LayoutParams.FILL_PARENT;

          textFieldView.setId(TR.putId("textFieldView"));
          {
            EditText editText = new EditText(context);
            LinearLayout.LayoutParams editTextLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            editText.setLayoutParams(editTextLP);

            // Removing the background drops EditText's default box, so the white text field shows
            // through.
            editText.setBackgroundDrawable(null);
            editText.setHint("Search Google");
            // Shows a search action key on the soft keyboard instead of Enter.
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            editTextLP.height = LayoutParams.FILL_PARENT;
            editTextLP.weight = 1.0f;
            editTextLP.width = LayoutParams.FILL_PARENT;
            editText.setPadding(dpToPx(10), editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());

            editText.setSingleLine(true);
            // Size is in dip, not sp, so it does not follow the user's font scale.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            editText.setId(TR.putId("editText"));
            textFieldView.addView(editText);
          }
          {
            FrameLayout deleteBtnFrame = new FrameLayout(context);
            LinearLayout.LayoutParams deleteBtnFrameLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            deleteBtnFrame.setLayoutParams(deleteBtnFrameLP);

            // Both children are 30dp and centred, so they occupy the same spot, and the spinner,
            // added last, is drawn on top.
            deleteBtnFrameLP.height = LayoutParams.WRAP_CONTENT;
            deleteBtnFrameLP.width = LayoutParams.WRAP_CONTENT;
            deleteBtnFrame.setPadding(deleteBtnFrame.getPaddingLeft(), dpToPx(1), deleteBtnFrame.getPaddingRight(), deleteBtnFrame.getPaddingBottom());

            deleteBtnFrame.setId(TR.putId("deleteBtnFrame"));
            {
              FrameLayout deleteBtn = new FrameLayout(context);
              FrameLayout.LayoutParams deleteBtnLP = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

              deleteBtn.setLayoutParams(deleteBtnLP);

              deleteBtnLP.gravity = Gravity.CENTER;
              deleteBtnLP.height = dpToPx(30);
              deleteBtnLP.width = dpToPx(30);
              // 5dp padding on each side leaves 30 − 10 = 20dp for the content.
              deleteBtn.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));

              deleteBtn.setId(TR.putId("deleteBtn"));
              deleteBtnFrame.addView(deleteBtn);
            }
            {
              ProgressBar spinner = new ProgressBar(context);
              FrameLayout.LayoutParams spinnerLP = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

              spinner.setLayoutParams(spinnerLP);

              spinnerLP.gravity = Gravity.CENTER;
              spinnerLP.height = dpToPx(30);
              spinnerLP.width = dpToPx(30);
              // 7dp padding on each side shrinks the spinner's drawing to 30 − 14 = 16dp.
              spinner.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));

              spinner.setId(TR.putId("spinner"));

              deleteBtnFrame.addView(spinner);
            }
            textFieldView.addView(deleteBtnFrame);
          }
          searchBar.addView(textFieldView);
        }
        {
          FrameLayout button = new FrameLayout(context);
          LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

          button.setLayoutParams(buttonLP);

          button.setBackgroundDrawable(null);
          button.setClickable(false);
          // 45dp plus 2dp margins on each side takes 49dp of the bar's width.
          buttonLP.height = dpToPx(45);
          buttonLP.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
          buttonLP.width = dpToPx(45);
          button.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));

          button.setId(TR.putId("button"));

          searchBar.addView(button);
        }
        addView(searchBar);
      }
      {
        FrameLayout webViewFrame = new FrameLayout(context);
        LinearLayout.LayoutParams webViewFrameLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        webViewFrame.setLayoutParams(webViewFrameLP);

        // In the vertical root, FILL_PARENT after the 50dp bar gives this frame the height that
        // remains below the bar.
        webViewFrameLP.height = LayoutParams.FILL_PARENT;
        webViewFrameLP.width = LayoutParams.FILL_PARENT;

        webViewFrame.setId(TR.putId("webViewFrame"));
        {
          WebView webView = new WebView(context);
          FrameLayout.LayoutParams webViewLP = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

          webView.setLayoutParams(webViewLP);

          webView.setBackgroundColor(0xffffffff /*-1*/);
          webView.setFocusable(true);
          // Lets the page take focus when touched, so its input fields can receive typing.
          webView.setFocusableInTouchMode(true);
          webViewLP.height = LayoutParams.FILL_PARENT;
          webViewLP.width = LayoutParams.FILL_PARENT;

          webView.setId(TR.putId("webView"));
          webViewFrame.addView(webView);
        }
        {
          FrameLayout seperator = new FrameLayout(context);
          FrameLayout.LayoutParams seperatorLP = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

          seperator.setLayoutParams(seperatorLP);

          seperator.setBackgroundColor(0xffcccccc /*-3355444*/);
          // Added after the WebView, this 2dp line is drawn over the page's top edge.
          seperatorLP.gravity = Gravity.TOP;
          seperatorLP.height = dpToPx(2);
          seperatorLP.width = LayoutParams.FILL_PARENT;

          seperator.setId(TR.putId("seperator"));
          webViewFrame.addView(seperator);
        }
        addView(webViewFrame);
      }
    }

    // Without a root the plain ViewGroup.LayoutParams set above are kept.
    if (root!= null)
    {
      Class<?> LayoutParamsClass = null;
      Class<?> c = root.getClass();

      // find the nearest LayoutParams class along the root's class hierarchy
      while(c != null)
      {
        try
        {
          // A class with no nested LayoutParams makes forName throw, so the loop tries its
          // superclass. A FrameLayout root gives FrameLayout$LayoutParams. A class whose
          // getCanonicalName is null looks up "null$LayoutParams", fails, and also moves up.
          LayoutParamsClass = Class.forName(c.getCanonicalName()+"$LayoutParams");
          break;
        }
        catch (Exception e)
        {
          c = c.getSuperclass();
        }
      }

      try
      {
        // The constructor taking ViewGroup.LayoutParams copies the current width and height into
        // the root's type. If no class was found, or it has no such constructor, the exception
        // becomes a RuntimeException.
        setLayoutParams((ViewGroup.LayoutParams)LayoutParamsClass.getDeclaredConstructor(ViewGroup.LayoutParams.class).newInstance(getLayoutParams()));
      }
      catch(Exception e)
      {
        throw new RuntimeException("failed to create layout params for root "+root);
      }
    }

  }

}
