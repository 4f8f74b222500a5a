/*
 * Presenter contract with a single onDestroy hook for teardown.
 */
package com.zalvitix.labruja.helpers

interface BasePresenter{
    fun onDestroy()
}
