/*
 * Refreshable that evaluates the action's argument to a number and requests a screen orientation
 * on the owner's activity relative to the stored screen shape. On a screen stored narrower than
 * tall, 2 gives landscape, 3 reverse portrait, 4 reverse landscape and any other value portrait;
 * on a wider or square screen, portrait and landscape swap roles.
 */
package com.milerel.kclientlibv36;

import android.content.pm.ActivityInfo;

class OrientationTask implements Refreshable {

    /***********************************************
     * Constructor
     ***********************************************/

    OrientationTask(ActionHandler owner, ActionArgs args) {
        this.owner = owner;
        source = args;
    }

    /***********************************************
     * [Listener] Refreshable Handler
     ***********************************************/

    @Override
    @SuppressWarnings("deprecation")
    public void refresh() {
        // retrieve the API function parameter
        String arg = owner.getArgument(source);

        // apply the current orientation to the owner activity
        int mode = StringUtils.parseIntSafe(owner.evaluate(arg,owner.getScope(source)));
        owner.activity.getWindowManager().getDefaultDisplay();
        // Example: stored 720 by 1280 takes this branch, so mode 2 gives landscape; stored 1280 by
        // 720 takes the else branch, where mode 2 gives portrait.
        if (CDadosCarregados.screenWidth < CDadosCarregados.screenHeight) {
            if (mode == 2)
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
            if (mode == 3)
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            else
            if (mode == 4)
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            else
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            // Equal width and height also land here, so a square screen is treated like a wide
            // one.
            if (mode == 2)
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
            if (mode == 3)
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            else
            if (mode == 4)
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            else
                owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /***********************************************
     * Fields
     ***********************************************/

    private final ActionArgs source;
    final ActionHandler owner;

}
