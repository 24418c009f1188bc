/*
 * Hosts the React Native UI for the component registered in JavaScript as "rdna". The delegate
 * enables Fabric according to DefaultNewArchitectureEntryPoint. onCreate calls
 * ActivityStartup.init on the activity before super.onCreate, so that call happens before
 * ReactActivity starts its own setup.
 */
package com.solbedor;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import startup.ActivityStartup;

public final class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "rdna";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  @Override
  protected void onCreate(Bundle icicle) {
    ActivityStartup.init(this);
    super.onCreate(icicle);
  }

}
