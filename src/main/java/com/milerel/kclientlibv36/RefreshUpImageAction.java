/*
 * Posted by setUpImage when not forced; rebuilds every button image, up and down, through
 * loadImages.
 */
package com.milerel.kclientlibv36;

class RefreshUpImageAction implements Refreshable {
    final ButtonView owner;

    RefreshUpImageAction(final ButtonView buttonView) {
        owner = buttonView;
    }

    @Override
    public void refresh() {
        owner.loadImages();
    }
}
