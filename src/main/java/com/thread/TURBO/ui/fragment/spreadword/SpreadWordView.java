/*
 * Gives the sharing screen the loading-view calls and nothing more.
 */
package com.thread.TURBO.ui.fragment.spreadword;

import mvp.LoadingView;

public interface SpreadWordView extends LoadingView {
}
