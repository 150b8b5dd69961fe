package com.milerel.kclientlibv36;

// Selects the field's option at the index held by an IntHolder.
class SelectItemAction2 implements Refreshable
{
    final ActionEditText field;
    private final IntHolder item;

    SelectItemAction2(ActionEditText field, IntHolder item)
    {
        this.field=field;
        this.item=item;
    }

    /**
     * item.value indexes pollArgs directly and must lie within that array's bounds.
     */
    @Override
    public void refresh()
    {
        field.setBackgroundColorCode(field.pollArgs[item.value]);
    }
}
