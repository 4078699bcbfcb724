/*
 * Serves as the base for plugin activities that are driven by a host (proxy) activity held in
 * hostActivity instead of running as independent activities. View, window, intent, system-service
 * and broadcast calls are forwarded to that host, while getPackageName returns the separately
 * stored packageName. Lifecycle callbacks are passed to PluginManager's listener when one is set,
 * and PluginManager.getInstance throws PluginNotInitException if the manager has no instance.
 * DLIntent launches go through the plugin launcher and other intents start through the host.
 * hostActivity must be assigned before these methods run, since nearly all of them dereference it.
 */
package com.veltezo.plugin.dl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.veltezo.plugin.dl.internal.DLIntent;
import com.veltezo.plugin.dl.internal.DLPluginLauncher;
import com.veltezo.plugin.manager.PluginManager;

/**
 * Your activity must extends this to support Lifecycle events.
 */

public abstract class DLBasePluginActivity extends Activity implements DLPlugin {
    /**
     * proxy activity
     */
    protected Activity hostActivity;
    /**
     * Context.getPackageName()
     */
    protected String packageName;
    /**
     * plugin launcher
     */
    protected DLPluginLauncher pluginLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetches the launcher for the host; super.onCreate is not called, so Activity's own
        // creation steps never run on this object.
        pluginLauncher = DLPluginLauncher.getInstance(hostActivity);
    }

    @Override
    public void setContentView(View view) {
        this.hostActivity.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.hostActivity.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.hostActivity.setContentView(layoutResID);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.hostActivity.addContentView(view, params);
    }

    @Override
    public View findViewById(int id) {
        return this.hostActivity.findViewById(id);
    }

    @Override
    public Intent getIntent() {
        return this.hostActivity.getIntent();
    }

    /**
     * Classes resolve through the host activity's class loader, not this object's.
     */
    @Override
    public ClassLoader getClassLoader() {
        return this.hostActivity.getClassLoader();
    }

    /**
     * Returns the stored packageName rather than the host's, so plugin code sees its own package
     * name.
     */
    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return this.hostActivity.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return this.hostActivity.getMenuInflater();
    }

    @Override
    public WindowManager getWindowManager() {
        return this.hostActivity.getWindowManager();
    }

    @Override
    public Window getWindow() {
        return this.hostActivity.getWindow();
    }

    @Override
    public Object getSystemService(String name) {
        return this.hostActivity.getSystemService(name);
    }

    @Override
    public void finish() {
        this.hostActivity.finish();
    }

    /**
     * Returning true lets a menu built here be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * False means the selected item is not consumed here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * False reports the key event as not handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onStart() {
        if (PluginManager.getInstance().getLifecycleListener() != null) {
            PluginManager.getInstance().getLifecycleListener().onStart(hostActivity, this.getClass());
        }
    }

    /**
     * Left empty without calling super; subclasses override it to react to a restart.
     */
    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        if (PluginManager.getInstance().getLifecycleListener() != null) {
            PluginManager.getInstance().getLifecycleListener().onResume(hostActivity, this.getClass());
        }
    }

    @Override
    public void onPause() {
        if (PluginManager.getInstance().getLifecycleListener() != null) {
            PluginManager.getInstance().getLifecycleListener().onPause(hostActivity, this.getClass());
        }
    }

    @Override
    public void onStop() {
        if (PluginManager.getInstance().getLifecycleListener() != null) {
            PluginManager.getInstance().getLifecycleListener().onStop(hostActivity, this.getClass());
        }
    }

    /**
     * Saving and restoring state do nothing here, so a subclass must write and read its own Bundle
     * entries.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        if (PluginManager.getInstance().getLifecycleListener() != null) {
            PluginManager.getInstance().getLifecycleListener().onDestroy(hostActivity, this.getClass());
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void startActivity(Intent intent) {
        // A DLIntent goes to the plugin launcher with no request code; any other intent is an
        // ordinary start from the host.
        if (intent instanceof DLIntent) {
            DLIntent dlIntent = (DLIntent) intent;
            this.launchPluginActivity(dlIntent);
        } else {
            this.hostActivity.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent instanceof DLIntent) {
            DLIntent dlIntent = (DLIntent) intent;
            this.launchPluginActivityForResult(dlIntent, requestCode);
        } else {
            this.hostActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passes -1 as the request code, the Android value for a launch that expects no result.
     */
    @Deprecated
    public int launchPluginActivity(DLIntent dlIntent) {
        return this.launchPluginActivityForResult(dlIntent, -1);
    }

    @Deprecated
    public int launchPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        // Starts from the host activity and returns the launcher's result unchanged.
        return this.pluginLauncher.startPluginActivityForResult(this.hostActivity, dlIntent, requestCode);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Receivers are registered on the host, so they must be unregistered through the host too, as
     * unregisterReceiver below does.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return this.hostActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        this.hostActivity.unregisterReceiver(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        this.hostActivity.sendBroadcast(intent);
    }

    /**
     * Window attribute and focus callbacks are ignored here.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Unlike most overrides here this calls super; the listener's onWindowModeChanged is not
     * invoked from this class.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }
}
