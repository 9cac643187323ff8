/*
 * Hosts one screen at a time in fragment_container and picks it from the intent's "fragment_type"
 * extra. dispatchFragmentType maps that number to the login, search, help, authorize or common
 * fragment. onNewIntent runs the mapping at once, or defers it until onResume if the activity is
 * paused. onCreate registers the activity with the DeviceManager singleton for responses,
 * connection changes and found devices, and forwards those events to the search and authorize
 * fragments; onDestroy unregisters it. Through CherryApplication.containerActivity a new instance
 * finishes the previous one. onResume then checks Bluetooth and may route to the authorize
 * fragment, to MainScreen or back to search.
 */
package com.drasanex.cherry.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.fragment.AuthorizeFragment;
import com.drasanex.cherry.ui.fragment.CommonFragment;
import com.drasanex.cherry.ui.fragment.HelpFragment;
import com.drasanex.cherry.ui.fragment.LoginFragment;
import com.drasanex.cherry.ui.fragment.SearchFragment;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.listener.ConnectionStateListener;
import com.drasanex.common.listener.DeviceListener;
import com.drasanex.common.listener.ResponseListener;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.ResponseType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainerActivity extends FragmentActivity implements ConnectionStateListener, ResponseListener, DeviceListener {
   private FragmentManager fragmentManager;
   /**
    * A fresh transaction is begun by each show step; a committed transaction cannot be reused, so
    * this field only holds the latest one.
    */
   private FragmentTransaction transaction;
   private LoginFragment loginFragment;
   private SearchFragment searchFragment;
   private HelpFragment helpFragment;
   private CommonFragment commonFragment;
   private AuthorizeFragment authorizeFragment;
   /**
    * The fragment last committed into fragment_container. The show methods compare against it so
    * the shown fragment is not replaced by itself, and onBackPressed and onResume read it to know
    * which screen is up.
    */
   private Fragment currentFragment;
   private TextView logText;
   /**
    * Starts true so the dispatch in onCreate, which runs before the first onResume, can commit.
    * onPause clears it so no fragment transaction is committed while paused, since commit() after
    * the state is saved throws.
    */
   private boolean resumed = true;
   // Set when a new intent arrives while paused, so onResume dispatches it once.
   private boolean dispatchPending;
   private List devices = new ArrayList();

   public static void logStart() {
   }

   public static void logEnd() {
   }

   public static void updateSearchStatus() {
   }

   public static void notifyDeviceFound() {
   }

   /**
    * Callers set commonFragment's type first. If commonFragment is already shown, nothing is
    * replaced: it shows the texts of the new type at once.
    */
   private void showCommonFragment() {
      if(this.currentFragment == this.commonFragment) {
         // Calling the hidden-changed hook directly makes the shown fragment redraw for the type
         // just set, without a transaction.
         this.commonFragment.onHiddenChanged(false);
      } else if(this.resumed) {
         this.transaction = this.fragmentManager.beginTransaction();
         this.transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
         this.transaction.replace(R.id.fragment_container, this.commonFragment);
         this.currentFragment = this.commonFragment;
         this.transaction.commit();
      }

   }

   /**
    * Reads "fragment_type" (0 when absent). 1 and 4 go through showNoDeviceFound and
    * showUnableToBind, which set the common type to the same number; 3, 5 and 8 set that type
    * directly; 2 is help, 6 authorize, 7 search. For example type 5 makes commonFragment type 5
    * and shows it. Any other number changes nothing.
    */
   private void dispatchFragmentType() {
      switch(this.getIntent().getIntExtra("fragment_type", 0)) {
      case 0:
         // Case 0 only acts while resumed and when login is not already shown; otherwise it breaks
         // out with no change.
         if(this.resumed && this.currentFragment != this.loginFragment) {
            // A stored "userinfo" string in the "userData" preferences counts as an earlier login,
            // so search is shown in place of login.
            String userInfo = this.getSharedPreferences("userData", MODE_PRIVATE).getString("userinfo", null);
            if(userInfo != null) {
               this.showSearchFragment();
               return;
            }

            this.transaction = this.fragmentManager.beginTransaction();
            this.transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
            this.transaction.replace(R.id.fragment_container, this.loginFragment);
            this.currentFragment = this.loginFragment;
            this.transaction.commit();
            return;
         }
         break;
      case 1:
         this.showNoDeviceFound();
         return;
      case 2:
         this.showHelpFragment();
         return;
      case 3:
         this.commonFragment.setType(3);
         this.showCommonFragment();
         return;
      case 4:
         this.showUnableToBind();
         return;
      case 5:
         this.commonFragment.setType(5);
         this.showCommonFragment();
         return;
      case 6:
         this.showAuthorizeFragment();
         return;
      case 7:
         this.showSearchFragment();
         return;
      case 8:
         this.commonFragment.setType(8);
         this.showCommonFragment();
         return;
      }

   }

   @Override
   public final void onConnectionStateChanged() {
      // Both fragments hear every connection change, and the authorize fragment drops its devices
      // each time.
      this.searchFragment.onConnectionStateChanged();
      this.authorizeFragment.disconnectDevices();
   }

   @Override
   public final void onResponse(Response response) {
      // Only authorization, status and colour-flow notifications pass; each goes to both the
      // search and authorize fragments, and all other response types are dropped.
      if(response.type.equals(ResponseType.AUTHORIZATIONNOTIFICATION.value) || response.type.equals(ResponseType.STATUSNOTIFITATION.value) || response.type.equals(ResponseType.COLORFLOWNOTIFICATION.value)) {
         this.searchFragment.handleResponse(response);
         this.authorizeFragment.handleResponse(response);
      }

   }

   @Override
   public final void onDeviceFound(DrasanexDevice device) {
      this.searchFragment.onDeviceFound(device);
   }

   public final void showSearchFragment() {
      // Skipped when paused or when search is already current; otherwise search fades in,
      // replacing whatever is in the container.
      if(this.resumed && this.currentFragment != this.searchFragment) {
         this.transaction = this.fragmentManager.beginTransaction();
         this.transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
         this.transaction.replace(R.id.fragment_container, this.searchFragment);
         this.currentFragment = this.searchFragment;
         this.transaction.commit();
      }

   }

   public final void showHelpFragment() {
      if(this.resumed && this.currentFragment != this.helpFragment) {
         this.transaction = this.fragmentManager.beginTransaction();
         this.transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
         this.transaction.replace(R.id.fragment_container, this.helpFragment);
         this.currentFragment = this.helpFragment;
         this.transaction.commit();
      }

   }

   public final void showNoDeviceFound() {
      // Common type 1 is the same number dispatchFragmentType uses for this screen.
      this.commonFragment.setType(1);
      this.showCommonFragment();
   }

   public final void showUnableToBind() {
      // Common type 4 matches intent type 4.
      this.commonFragment.setType(4);
      this.showCommonFragment();
   }

   public final void showAuthorizeFragment() {
      if(this.resumed && this.currentFragment != this.authorizeFragment) {
         this.transaction = this.fragmentManager.beginTransaction();
         this.transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
         this.transaction.replace(R.id.fragment_container, this.authorizeFragment);
         this.currentFragment = this.authorizeFragment;
         this.transaction.commit();
      }

   }

   public void jump(View view) {
      // Forwarded only while loginFragment is not hidden; reg and secret below follow the same
      // rule.
      if(!this.loginFragment.isHidden()) {
         this.loginFragment.jump(view);
      }

   }

   public void login(View view) {
      if(!this.loginFragment.isHidden()) {
         this.loginFragment.login(view);
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Every result goes to loginFragment, whichever fragment is shown.
      this.loginFragment.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      // Back does nothing while the authorize fragment is shown; on every other screen it behaves
      // as usual.
      if(this.currentFragment != this.authorizeFragment) {
         super.onBackPressed();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getApplication();
      // The activity is tracked in the application's stack, and any earlier ContainerActivity
      // still running is finished so only this one stays.
      CherryApplication.activityStack.add(this);
      if(CherryApplication.containerActivity != null && !CherryApplication.containerActivity.isFinishing()) {
         CherryApplication.containerActivity.finish();
      }

      CherryApplication.containerActivity = this;
      if(Build.VERSION.SDK_INT >= 19) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }

      this.setContentView(R.layout.activity_container);
      this.getWindow().setBackgroundDrawableResource(R.drawable.bg_line);
      this.findViewById(R.id.device_list);
      new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.devices);
      this.fragmentManager = this.getSupportFragmentManager();
      // Fragments the manager restored from an earlier instance are removed. Only the new
      // instances created below then ever fill the container. The transaction is committed even
      // when the list is empty.
      List fragments = this.fragmentManager.getFragments();
      this.transaction = this.fragmentManager.beginTransaction();
      if(fragments != null && fragments.size() > 0) {
         Iterator iterator = fragments.iterator();

         while(iterator.hasNext()) {
            this.transaction.remove((Fragment)iterator.next());
         }
      }

      this.transaction.commit();
      // All five fragments are created before the first dispatch and before listener registration,
      // so the callbacks and show methods find them non-null.
      this.loginFragment = new LoginFragment();
      this.searchFragment = new SearchFragment();
      this.helpFragment = new HelpFragment();
      this.commonFragment = new CommonFragment();
      this.authorizeFragment = new AuthorizeFragment();
      this.logText = (TextView)this.findViewById(R.id.log_text);
      this.logText.setVisibility(View.GONE);
      // resumed is still true here, so the first screen is committed during onCreate.
      this.dispatchFragmentType();
      // Each of the three listener roles is added separately, and onDestroy removes the same
      // three.
      DeviceManager.getInstance().addListener((ResponseListener)this);
      DeviceManager.getInstance().addListener((ConnectionStateListener)this);
      DeviceManager.getInstance().addListener((DeviceListener)this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      DeviceManager.getInstance().removeListener((ResponseListener)this);
      DeviceManager.getInstance().removeListener((ConnectionStateListener)this);
      DeviceManager.getInstance().removeListener((DeviceListener)this);
      CherryApplication.activityStack.remove(this);
      CherryApplication.containerActivity = null;
   }

   @Override
   protected void onNewIntent(Intent intent) {
      CherryUtils.log("onnewIntent");
      super.onNewIntent(intent);
      // Replaces the stored intent so dispatchFragmentType, which reads getIntent(), sees the new
      // extra.
      this.setIntent(intent);
      if(this.resumed) {
         this.dispatchFragmentType();
      } else {
         // The latest intent is already stored, so only the newest type is dispatched on resume.
         this.dispatchPending = true;
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.resumed = false;
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.resumed = true;
      // The deferred dispatch runs first, and the Bluetooth routing below may then replace the
      // fragment it showed.
      if(this.dispatchPending) {
         this.dispatchPending = false;
         this.dispatchFragmentType();
      }
      DeviceManager.getInstance();
      // The action string is the system request to turn Bluetooth on. It is started without
      // waiting for a result, and the check runs again on the next resume.
      if(!DeviceManager.bluetoothAdapter.isEnabled()) {
         Intent enableIntent = new Intent();
         enableIntent.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
         this.startActivity(enableIntent);
      } else if(!DeviceManager.getInstance().getDevices().isEmpty()) {
         DrasanexDevice currentDevice = DeviceManager.getInstance().getCurrentDevice();
         if(CherryApplication.isBluetoothConnected(currentDevice)) {
            if(CherryApplication.isInBackground()) {
               this.showAuthorizeFragment();
            } else {
               Intent intent = new Intent(this, MainScreen.class);
               this.startActivity(intent);
               this.finish();
            }
         } else {
            DeviceManager.getInstance().getDevices().clear();
            this.showSearchFragment();
         }
      } else if(this.currentFragment == this.authorizeFragment) {
         this.showSearchFragment();
      }

   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
   }

   public void reg(View view) {
      if(!this.loginFragment.isHidden()) {
         this.loginFragment.reg(view);
      }

   }

   public void research(View view) {
      // Shows search again unless it is already current or the activity is paused.
      this.showSearchFragment();
   }

   public void secret(View view) {
      if(!this.loginFragment.isHidden()) {
         this.loginFragment.secret(view);
      }

   }
}
