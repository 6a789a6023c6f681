/*
 * Builds a toast whose view is inflated from a custom container layout holding one text view,
 * optionally placed near the top of the screen. makeText fills in the text, duration, gravity and
 * view and keeps the inflated layout, so later setText calls update that same text view; an
 * instance made only through the constructor has no layout, and setText then throws.
 */
package com.zenvanix.smartlocker.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvanix.newsmartlocker.R;

/**
 * Toast that shows its text in a custom container layout.
 */
public class CustomToast extends Toast
{
    private Context context;
    private View container;
    public CustomToast(Context context)
    {
        super(context);
        this.context = context;
    }

    public static CustomToast makeText(Context context, String text, int duration, boolean top)
    {
        CustomToast result = new CustomToast(context);
        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast_container, null);
        TextView tv = layout.findViewById(R.id.text);
        tv.setText(text);
        result.setDuration(duration);
        if (top) {
            // Top-centred with a 100-pixel vertical offset; without the flag the default toast
            // position stays.
            result.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        }
        result.setView(layout);
        result.container = layout;
        return result;
    }

    @Override
    public void setText(int resId)
    {
        // Resolves the resource through the stored context, then takes the CharSequence path
        // below.
        setText(context.getString(resId));
    }

    @Override
    public void setText(CharSequence s)
    {
        if (container == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }

        TextView tv = container.findViewById(R.id.text);
        if (tv == null)
        {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }
}
