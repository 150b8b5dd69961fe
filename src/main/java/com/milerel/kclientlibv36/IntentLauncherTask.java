package com.milerel.kclientlibv36;

import android.content.Intent;

/**
 * Starts a prepared intent. launchMode 3 broadcasts it, 1 starts it for result with request code
 * 10, and any other value starts it plainly.
 */
class IntentLauncherTask implements Refreshable {
   private final int launchMode;
   private final Intent intent;
   private final String action, type, category, packageName;
   private final ActionArgs actionArgs;
   private final BooleanBox failed;
   final CMyFormDlg form;

   IntentLauncherTask( CMyFormDlg form, int launchMode, Intent intent, String action, String type, String category, String packageName,
         ActionArgs actionArgs, BooleanBox failed ) {
      this.form = form;
      this.launchMode = launchMode;
      this.intent = intent;
      this.action = action;
      this.type = type;
      this.category = category;
      this.packageName = packageName;
      this.actionArgs = actionArgs;
      this.failed = failed;
   }

   @Override
   public void refresh() {
      try {
         // Si debe hacer un broadcast
         if (launchMode == 3) {
            form.sendBroadcast(intent);
         }
         // De lo contrario si debe ser lanzado como un activity
         else if (launchMode == 1) {
            form.startActivityForResult(intent, 10);
         } else {
            form.startActivity(intent);
         }
      } catch (Exception e) {
         // The fallback applies only when action, type and category are all empty. In that case
         // the intent was addressed by package name alone.
         boolean lancado = false;

         // Si se estaba invocando un intent mediante el nombre del Package del paquete
         if (action.equals("") && type.equals("") && category.equals("")) {
            // Any error in the fallback is swallowed. lancado stays false, and the first exception
            // is reported below.
            try {
               // Obtiene el intent por defecto para lanzar el paquete
               Intent intentLancado = form.getPackageManager().getLaunchIntentForPackage(packageName);

               // Si pudo obtener el intent por defecto para lanzar el paquete
               if (intentLancado != null) {
                  // Starts the package's launch activity in a new task rather than in the form's
                  // task.
                  intentLancado.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  // Si debe hacer un broadcast
                  if (launchMode == 3) {
                     form.sendBroadcast(intentLancado);
                     lancado = true;
                  }
                  // De lo contrario si debe ser lanzado como un activity
                  else if (launchMode == 1) {
                     form.startActivityForResult(intentLancado, 10);
                     lancado = true;
                  }
                  // De lo contrario lanza como un activity normal
                  else {
                     form.startActivity(intentLancado);
                     lancado = true;
                  }
               }
            } catch (Exception e2) {
            }
         }

         // Si no lanzo el intent
         if (!lancado) {
            // The message reported is the original exception, never one from the fallback. Failure
            // is flagged both in the caller's box and globally.
            CDadosCarregados.reportError(form.getActionStyle(actionArgs), -4, e.toString(), "1.147", actionArgs.logCode);
            failed.value = true;
            CDadosCarregados.intentLaunchFailed = true;
         }
      }
   }
}
