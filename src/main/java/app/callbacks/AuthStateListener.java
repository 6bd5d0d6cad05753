/*
 * Reacts to Firebase sign-in changes for its owning activity. When a user is present, it marks
 * auth as set up, opens the database and runs the owner's post-setup step. When there is no user,
 * it starts an anonymous sign-in, and RegistrarAdapter kind 0 handles that sign-in's completion.
 */
package app.callbacks;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.auth.FirebaseUser;

public final class AuthStateListener implements FirebaseAuth.AuthStateListener {

  public final BaseActivity owner;

  public AuthStateListener(final BaseActivity owner) {
    this.owner = owner;
  }

  @Override
  public final void onAuthStateChanged(final FirebaseAuth auth) {

    BaseActivity owner = this.owner;

    FirebaseUser user = auth.getCurrentUser();
    if (user != null) {
      BaseActivity.authSetup = true;
      BaseActivity.initDatabase();
      owner.onPostSetup();
      Log.d("FIREBASE_AUTH", "onAuthStateChanged:signed_in:" + user.getUid());
    } else {
      try {
        // The shared instance is checked again so that an anonymous sign-in starts only while it
        // still has no user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
          owner.auth.signInAnonymously().addOnCompleteListener(owner, new RegistrarAdapter(0));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.d("FIREBASE_AUTH", "onAuthStateChanged:signed_out");
    }
  }
}
