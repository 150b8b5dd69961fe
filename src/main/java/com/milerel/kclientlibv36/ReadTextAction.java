package com.milerel.kclientlibv36;

// Reads the text of an ActionEditText into the value
// of a StringHolder.
class ReadTextAction implements Refreshable
{
    final ActionEditText field;
    private final StringHolder target;

    ReadTextAction(ActionEditText field, StringHolder target)
    {
        this.field=field;
        this.target=target;
    }

    /**
     * Copies the current text into target so the caller can read it after the action runs.
     */
    @Override
    public void refresh()
    {
        target.value=field.getText().toString();
    }
}
