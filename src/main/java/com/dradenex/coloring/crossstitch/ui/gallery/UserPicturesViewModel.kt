/*
 * Exposes the picture DAO's getAll results as LiveData. The repository is public so the fragment
 * can save cropped pictures through it.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import dagger.hilt.android.lifecycle.HiltViewModel

import cloud.dalvetec.UserRepository
import cloud.dalvetec.KnittingRepository

import javax.inject.Inject

@HiltViewModel
class UserPicturesViewModel @Inject constructor(
    val repository: UserRepository,
    private val knittingRepository: KnittingRepository
) : ViewModel() {

    /**
     * asLiveData collects the flow only while the LiveData has active observers.
     */
    val userPictures = repository.pictureDao.getAll().asLiveData()

}
