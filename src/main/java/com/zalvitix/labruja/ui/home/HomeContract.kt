/*
 * Defines the contract between the home screen's view and presenter. The presenter loads radio,
 * banner and contact data, and the view renders each result, shows messages and toggles a progress
 * indicator.
 */
package com.zalvitix.labruja.ui.home

import com.zalvitix.labruja.helpers.BasePresenter
import com.zalvitix.labruja.helpers.BaseView
import com.zalvitix.labruja.ui.home.model.BannerModel
import com.zalvitix.labruja.ui.home.model.ContactModel
import com.zalvitix.labruja.ui.home.model.RadioModel

interface HomeContract{
    
    interface View:BaseView<Presenter>{
        
        fun showMessage(message: String)
        fun showProgress()
        fun hideProgress()
        fun showPlayerButtons(radioModel: RadioModel)
        fun showBanners(banners: List<BannerModel>)
        fun showContact(contact: ContactModel)
    }
    
    interface Presenter: BasePresenter{
        
        fun onViewCreated()
        
        fun getRadio()
        fun getBanners()
        fun getContact()
    }
    
}
