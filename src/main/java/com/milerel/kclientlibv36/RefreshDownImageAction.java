/*
 * Posted by setDownImage when not forced; rebuilds every button image, up and down, through
 * loadImages.
 */
package com.milerel.kclientlibv36;

class RefreshDownImageAction implements Refreshable {
    final ButtonView owner;

    RefreshDownImageAction(final ButtonView buttonView) {
        owner = buttonView;
    }

    @Override
    public void refresh() {
        owner.loadImages();
    }
}
