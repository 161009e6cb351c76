/*
 * A bar view with two modes: a menu mode that shows the icon and a back mode that shows a title. A
 * click anywhere on the bar goes to onClick. In back mode it pops the fragment back stack and
 * switches to menu mode once the stack empties. In menu mode it forwards the click to the
 * registered listener. setFragmentManager must be called before the first click in back mode,
 * because onClick uses the manager directly.
 */
package com.galdaro.android.ar.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galdaro.android.ar.R;

public class PMActionBar extends RelativeLayout implements View.OnClickListener {

    private Drawable mOpenDrawable;
    private Drawable mBackDrawable;
    /**
     * True while the back drawable is shown; onClick branches on it.
     */
    private boolean mBackEnabled;
    private FragmentManager mFragmentManager;


    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @InjectView(R.id.action_bar_icon)
    ImageView mBackIcon;
    @InjectView(R.id.pm_action_bar_icon)
    ImageView mIcon;
    @InjectView(R.id.pm_action_bar_title)
    TextView mTitle;


    private float mTextHeight;
    private float mTextWidth;
    private TextPaint mTextPaint;


    public PMActionBar(Context context) {
        super(context);
        init(context);
    }

    public PMActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PMActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }




    /**
     * Each constructor calls this, so every instance is clickable and handles its own clicks.
     */
    private void init(Context context) {
        setClickable(true);
        setOnClickListener(this);
        LayoutInflater.from(context).inflate(R.layout.pm_action_bar, this, true);
        // Injection must follow inflation, since it binds the inflated children. The layout's
        // original icon is saved as the back drawable before the menu drawable replaces it.
        ButterKnife.inject(this);
        mBackDrawable = mBackIcon.getDrawable();
        mOpenDrawable = context.getResources().getDrawable(R.drawable.ic_navigation_drawer_menu);
        mBackIcon.setImageDrawable(mOpenDrawable);
    }

    public void showMenuIcon(){
        mBackIcon.setImageDrawable(mOpenDrawable);
        mBackEnabled = false;
        mTitle.setVisibility(GONE);
        mIcon.setVisibility(VISIBLE);
        mIcon.setVisibility(VISIBLE);
    }

    public void showBackIcon(String title){
        mBackIcon.setImageDrawable(mBackDrawable);
        mTitle.setText(title);
        mIcon.setVisibility(GONE);
        mTitle.setVisibility(VISIBLE);
        mBackEnabled = true;
    }

    private OnMenuIconClickListener listener;

    public interface OnMenuIconClickListener {
        void onMenuIconClick(View v);
    }

    public void setOnMenuIconClickListener(OnMenuIconClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(mBackEnabled){
            // The count is read before popping. With exactly one entry the pop empties the stack,
            // so the bar returns to menu mode. For example, a count of 3 pops down to 2 and stays
            // in back mode.
            int count = mFragmentManager.getBackStackEntryCount();
            if(count > 0) {
                mFragmentManager.popBackStackImmediate();
                if(count == 1)
                    showMenuIcon();
            }
        } else
            notifyIconsCliked(v);
    }

    /**
     * A click in menu mode is dropped when no listener is set.
     */
    private void notifyIconsCliked(View v) {
        if(this.listener != null)
            this.listener.onMenuIconClick(v);
    }

}
