package com.dradenex.coloring.crossstitch;

import app.compat.CompatUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import prefs.PrefUtils;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that loads the rate_on_store preference into the activity's rateDialogShown, so a
 * player who was already asked to rate is not asked again. It defaults to false when the key is absent.
 */
public final class RateOnStoreLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeActivity activity;

    public RateOnStoreLoader(HomeActivity homeActivity, Continuation continuation2) {
        super(2, continuation2);
        this.activity = homeActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new RateOnStoreLoader(activity, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance for each call, so each run has its own continuation.
        return ((RateOnStoreLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before the preference is read.
        CompatUtils.throwIfFailure(obj);
        HomeActivity homeActivity = activity;
        homeActivity.rateDialogShown = PrefUtils.getBoolean(
                homeActivity, "rate_on_store", false);
        return Unit.INSTANCE;
    }
}
