package com.dradenex.coloring.crossstitch;

import android.util.Log;

import app.compat.CompatUtils;

import app.state.CoroutineScope;

import core.Unit;

import prefs.PrefUtils;

import continuation.Continuation2;

import intrinsics.CoroutineSingletons;

import coroutines.SuspendLambda;

import functions.BinaryFunction;

/**
 * Coroutine body that stores KnittingApp.isVip under the VIP preference, using the activity as the
 * context.
 */
public final class VipStatusSaver extends SuspendLambda implements BinaryFunction {
    public final HomeActivity activity;

    public VipStatusSaver(HomeActivity homeActivity, Continuation2 continuation2) {
        super(2, continuation2);
        this.activity = homeActivity;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        return new VipStatusSaver(activity, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VipStatusSaver) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result, so nothing is written on failure.
        CompatUtils.throwOnFailure(obj);
        KnittingApp app = KnittingApp.instance;
        // The logged value and the stored value are separate reads of the static isVip.
        Log.d("Knitting", "save vip--------" + KnittingApp.isVip);
        PrefUtils.putBoolean(
                activity, "VIP", KnittingApp.isVip);
        return Unit.INSTANCE;
    }
}
