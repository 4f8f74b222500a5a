/*
 * View contract typed by its presenter, which is injected through setPresenter.
 */
package com.zalvitix.labruja.helpers

interface BaseView<T> {
    fun setPresenter(presenter:T)
}
