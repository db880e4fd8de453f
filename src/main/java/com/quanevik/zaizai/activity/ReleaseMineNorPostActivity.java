package com.quanevik.zaizai.activity;

/**
 * 发帖 from the user's own page: the same composer, with no plate.
 */
public class ReleaseMineNorPostActivity extends ReleaseNorPostActivity {
}
