/*
 * Callback that receives either a text message or a UserProfileState item.
 */
package app.callback;

import com.galratec.sandbox.model.UserProfileState;

public interface ModelListener {
   void onMessage(String message);

   void onItem(UserProfileState item);
}
