package com.milerel.kclientlibv36;

// Sets the text of an ActionEditText.
class SetTextAction2 implements Refreshable
{
    final ActionEditText field;
    private final String text;

    SetTextAction2(ActionEditText field, String text)
    {
        this.field=field;
        this.text=text;
    }

    /**
     * Runs as a Refreshable so that the text is set from the queued action.
     */
    @Override
    public void refresh()
    {
        field.setText(text);
    }
}
