/*
 * Creates a non-cancelable ProgressDialog2 on owner.dialog, stores it in activity.session and
 * shows it; HideProgressAction later dismisses that same session.
 */
package com.milerel.kclientlibv36;

	class ShowProgressAction implements Refreshable {
		private final SyncEngine activity;
		final ProjectSynchronizer owner;

		ShowProgressAction(ProjectSynchronizer owner, SyncEngine activity) {
			this.owner = owner;
			this.activity = activity;
		}

		@Override
		public void refresh() {
			activity.session = new ProgressDialog2(owner.dialog);
			activity.session.setCancelable(false);
			activity.session.show();
		}
	}
