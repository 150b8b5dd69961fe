package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

// Fires X18 event on field long click
class FieldLongClickListener implements View.OnLongClickListener
{
    final ActionEditText field;

    FieldLongClickListener(ActionEditText field)
    {
        this.field=field;
    }

    /**
     * X18 is sent for every long click, and consuming the event stops the default long-press
     * behaviour.
     */
    public boolean onLongClick(View v)
    {
        // Always fire the X18 event
        Handler handler=new Handler();
        ActionHandler sender=new ActionHandler(handler,field.form);
        sender.dispatch(field.form.formId,field.fieldId,"X18");

        return true;    // the callback has consumed the event
    }
}
