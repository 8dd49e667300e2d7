/*
 * Hilt's runtime reaches these components in a chain. AppDependencies hands out a builder for
 * RetainedComponent, which builds an ActivityComponentImpl for an activity and a
 * SavedStateHandleHolder for each view model. ActivityComponentImpl builds a new
 * FragmentComponentImpl on each request, and every view builder returns the single
 * ViewComponentImpl object. View models come from a factory whose key set and provider map both
 * follow SavedStateHandleHolder.KEYS, with each class paired to a ViewModelSwitchProvider by its
 * position. Builders that take an activity or a SavedStateHandle throw if build() runs before it
 * is given.
 */
package com.dradenex.coloring.crossstitch

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.dialog.ApplyFillEffectTask
import app.dialog.ApplySoundAndButtonTask
import app.dialog.BeanDialogEntryPoint
import app.dialog.FragmentGeneratedInjector
import app.dialog.GameModeDialogFragment_GeneratedInjector
import app.dialog.PictureListAnimatorListener
import app.dialog.RewardAdEntryPoint
import app.export.ExportInjector
import app.export.ExportOptionsDialogFragment_GeneratedInjector
import app.export.FilterInjector
import app.gallery.LocalPicturesInjector
import app.gallery.PictureListInjector
import app.media.PreviewInjector
import app.media.SplashInjector
import billing.BillingDataSource
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.GroupRepository
import cloud.dalvetec.InviteLinkRepository
import cloud.dalvetec.UserRepository
import cloud.dalvetec.WorkRepository
import com.dradenex.coloring.crossstitch.activity.InviteViewModel
import com.dradenex.coloring.crossstitch.activity.PreviewViewModel
import com.dradenex.coloring.crossstitch.activity.ShareViewModel
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.FreePicturesViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.UnlockGroupViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesViewModel
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkActivity_GeneratedInjector
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkViewModel
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel
import com.dradenex.coloring.editor.ColoringViewModel
import com.dradenex.coloring.export.ExportViewModel
import dagger.hilt.android.ActivityRetainedLifecycle
import dialog.RateDialogEntryPoint
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import javax.inject.Provider
import ui.ShareActivityInjector
import ui.ShareVideoActivityInjector
import ui.purchase.PurchaseInjector
import ui.purchase.SubscribeInjector

/**
 * The app's singleton component, written by hand where Dagger would have generated it: it creates the
 * database, repositories and billing once (through ProviderFactory) and builds the activity-retained,
 * activity, fragment, view and view-model components that Hilt's runtime asks for.
 */
class AppDependencies(val contextModule: Application) : GeneratedComponent, KnittingApp_GeneratedInjector,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /** No @DisableFragmentGetContextFix binding: the empty set keeps Hilt's default. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * Each property only wraps a ProviderFactory id, and the number beside it is that id. The cast
     * to the declared type is unchecked, so an id paired with the wrong type fails only where the
     * value is used, not here.
     */
    val workRepository: Provider<WorkRepository> = singleton(0)
    val databaseProvider: Provider<KnittingDatabase> = singleton(1)
    val gameStateRepository: Provider<GameStateRepository> = singleton(2)
    /**
     * This property is a second name for gameStateRepository's provider, so both hand out the same
     * instance.
     */
    val entityRepositoryProvider: Provider<GameStateRepository> get() = gameStateRepository
    val userRepository: Provider<UserRepository> = singleton(3)
    val inviteLinkRepository: Provider<InviteLinkRepository> = singleton(4)
    val groupRepository: Provider<GroupRepository> = singleton(5)
    val billRepository: Provider<BillRepository> = singleton(6)
    val billingDataSourceProvider: Provider<BillingDataSource> = singleton(7)

    /**
     * DoubleCheck calls the ProviderFactory's get() on first use and returns the cached object
     * afterwards, so each id yields one instance per AppDependencies.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> singleton(id: Int): Provider<T> = DoubleCheck.provider(ProviderFactory(this, id) as Provider<T>)

    /**
     * The holder passed here is the dagger.hilt SavedStateHandleHolder, not the view-model
     * component below with the same simple name, and it is dropped. Every build() returns a new
     * RetainedComponent.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: dagger.hilt.android.internal.managers.SavedStateHandleHolder) = this
        override fun build(): ActivityRetainedComponent = RetainedComponent(this@AppDependencies)
    }
}

/** One per activity across configuration changes; view models are built under it. */
class RetainedComponent(val app: AppDependencies) : GeneratedComponent, ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * Each RetainedComponent has its own lifecycle object, which Hilt reads as the
     * activity-retained lifecycle.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    /**
     * The builder keeps the activity it is given. build() without a prior activity call throws on
     * the !!.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        private var activity: Activity? = null
        override fun activity(activity: Activity) = apply { this.activity = activity }
        override fun build(): ActivityComponent = ActivityComponentImpl(this@RetainedComponent, activity!!)
    }

    /**
     * This is not an interface override; it is reached through ActivityComponentImpl's
     * getHiltInternalFactoryFactory. The view-model lifecycle is dropped, build() throws on the !!
     * unless savedStateHandle was called first, and each build() gives a new holder over the same
     * AppDependencies.
     */
    fun viewModelComponentBuilder(): ViewModelComponentBuilder = object : ViewModelComponentBuilder {
        private var handle: SavedStateHandle? = null
        override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }
        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
        override fun build(): ViewModelComponent = SavedStateHandleHolder(app, handle!!)
    }
}

/** The activity component: every activity's injector, and the factories for its view models, fragments and views. */
class ActivityComponentImpl(val retained: RetainedComponent, val activity: Activity) : GeneratedComponent, ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint, HomeActivity_GeneratedInjector, KnittingActivity_GeneratedInjector,
    LocalPicturesInjector, PictureListInjector, PurchaseInjector, SubscribeInjector, ExportInjector, FilterInjector,
    PreviewInjector, SplashInjector, ShareActivityInjector, ShareVideoActivityInjector, media.GeneratedComponent,
    MyWorkActivity_GeneratedInjector, app.coloring.tasks.ItemClickListener {

    /**
     * A new factory is built on each call. Every class in KEYS is mapped to true as Hilt's key
     * set, and the view-model builder comes from this activity's retained component.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            SavedStateHandleHolder.KEYS.associateWith { true }, retained.viewModelComponentBuilder())

    /**
     * The fragment is ignored, and each build() returns a new FragmentComponentImpl over this
     * activity component.
     */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        override fun fragment(fragment: Fragment) = this
        override fun build(): FragmentComponent = FragmentComponentImpl(this@ActivityComponentImpl)
    }

    /**
     * Views take nothing from their component, so every build returns the same ViewComponentImpl
     * object.
     */
    override fun viewComponentBuilder(): ViewComponentBuilder = object : ViewComponentBuilder {
        override fun view(view: View) = this
        override fun build(): ViewComponent = ViewComponentImpl
    }
}

/** The fragment component: the fragments' injectors and their view-model factories. */
class FragmentComponentImpl(val activityComponent: ActivityComponentImpl) : GeneratedComponent, FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
    GameModeDialogFragment_GeneratedInjector, FragmentGeneratedInjector, ExportOptionsDialogFragment_GeneratedInjector,
    BeanDialogEntryPoint, RewardAdEntryPoint, PictureListAnimatorListener, ApplyFillEffectTask, ApplySoundAndButtonTask,
    RateDialogEntryPoint, app.colorpicker.PaletteComponent, app.coloring.tasks.BindingAction {

    /**
     * Fragments reuse their activity's factory, so their view models come from the same KEYS and
     * the same retained component.
     */
    override fun getHiltInternalFactoryFactory() = activityComponent.getHiltInternalFactoryFactory()

    override fun viewWithFragmentComponentBuilder() = object : dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
        override fun view(view: View) = this
        override fun build() = ViewComponentImpl
    }
}

/** The view component: views take nothing from it. */
object ViewComponentImpl : GeneratedComponent, ViewComponent, dagger.hilt.android.components.ViewWithFragmentComponent

/** The view-model component: builds the app's view models through ViewModelSwitchProvider. */
class SavedStateHandleHolder(val dependencies: AppDependencies, val savedStateHandle: SavedStateHandle) : GeneratedComponent,
    ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * A new map is built on each call, keyed by position in KEYS: CategoryViewModel gets provider
     * 0, MainViewModel 8 and UserPicturesViewModel 15. Adding a class anywhere but at the end
     * renumbers every class after it.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
        KEYS.withIndex().associate { (id, type) -> type to provider(id) }

    /**
     * No view model is built with assisted injection, so this map is empty.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    /**
     * Each provider is a new ViewModelSwitchProvider that carries the dependencies, this holder
     * and the id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun provider(id: Int) = ViewModelSwitchProvider(dependencies, this, id) as Provider<ViewModel>

    companion object {
        /** In ViewModelSwitchProvider's id order. */
        val KEYS: List<Class<*>> = listOf(
            CategoryViewModel::class.java, ColoringViewModel::class.java, ExportViewModel::class.java,
            FreePicturesViewModel::class.java, GameStateViewModel::class.java, HomeViewModel::class.java,
            InviteViewModel::class.java, KnittingViewModel::class.java, MainViewModel::class.java,
            MyWorkViewModel::class.java, PictureListViewModel::class.java, PreviewViewModel::class.java,
            PurchaseViewModel::class.java, ShareViewModel::class.java, UnlockGroupViewModel::class.java,
            UserPicturesViewModel::class.java)
    }
}
