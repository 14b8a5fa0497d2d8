/*
 * A button that starts LoginActivity from its own context whenever a touch is released. It logs
 * its programmatic-click and touch entry points under one tag, then hands each call on to the
 * standard button behaviour.
 */
package sun.way2online.way2verify.Views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import sun.way2online.way2verify.Activities.LoginActivity;
import sun.way2online.way2verify.Utility.Display;

public class Way2LoginButtonn extends AppCompatButton {
    /**
     * Static, so it is shared by every instance; only the one-argument constructor assigns it, and
     * the other two leave it unchanged.
     */
    public static Context context;
    private boolean isClicked;

    public Way2LoginButtonn(Context context) {
        super(context);
        this.context = context;
    }

    public Way2LoginButtonn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Way2LoginButtonn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean callOnClick() {
        // A programmatic click does not pass through onTouchEvent, so this path does not start
        // LoginActivity.
        Display.DisplayLogD("Way2LoginCheck", "In callOnClick()");
        return super.callOnClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Display.DisplayLogD("Way2LoginCheck", "In onTouchEvent()");

        // LoginActivity is started once a tap, on its release.
        if(event.getAction() == MotionEvent.ACTION_UP){
            getContext().startActivity(new Intent(getContext(),LoginActivity.class));
        }
        // The activity is started before the superclass handles the release, so the press state
        // and any click listener still run afterwards.
        return super.onTouchEvent(event);
    }

}
