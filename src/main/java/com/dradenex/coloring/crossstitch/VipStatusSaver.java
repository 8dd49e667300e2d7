/*
 * Coroutine body that logs the app-wide KnittingApp.isVip flag and then stores it under the VIP
 * preference key, using the home activity as the context. create builds a fresh copy bound to the
 * same activity for each continuation. invoke builds that copy and runs invokeSuspend with Unit.
 * invokeSuspend does its work in one pass without suspending.
 */
package com.dradenex.coloring.crossstitch;

import android.util.Log;

import app.compat.CompatUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import prefs.PrefUtils;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class VipStatusSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeActivity activity;

    /**
     * Only the activity is captured. The arity of 2 matches the scope and continuation that invoke
     * receives.
     */
    public VipStatusSaver(HomeActivity homeActivity, Continuation continuation2) {
        super(2, continuation2);
        this.activity = homeActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new VipStatusSaver(activity, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VipStatusSaver) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(obj);
        KnittingApp app = KnittingApp.instance;
        Log.d("Knitting", "save vip--------" + KnittingApp.isVip);
        PrefUtils.putBoolean(
                activity, "VIP", KnittingApp.isVip);
        return Unit.INSTANCE;
    }
}
