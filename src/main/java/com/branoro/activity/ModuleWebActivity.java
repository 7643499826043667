package com.branoro.activity;

/**
 * The web container that WebHelper.intent opens (modules by identifier, URLs, wallet pages):
 * the same screen as OutCcsModuleWebActivity, under the name the app's callers start.
 */
public class ModuleWebActivity extends OutCcsModuleWebActivity {
}
