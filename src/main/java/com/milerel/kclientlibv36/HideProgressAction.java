/*
 * Dismisses the progress dialog that ShowProgressAction stored in activity.session, so that action
 * must run first.
 */
package com.milerel.kclientlibv36;

	class HideProgressAction implements Refreshable {
		final ProjectSynchronizer owner;
		private final SyncEngine activity;

		HideProgressAction(ProjectSynchronizer owner, SyncEngine activity) {
			this.owner = owner;
			this.activity = activity;
		}

		@Override
		public void refresh() {
			activity.session.dismiss();
		}
	}
