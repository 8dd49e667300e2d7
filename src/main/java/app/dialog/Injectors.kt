package app.dialog

/** Marker that the hand-written component implements; GameModeDialogFragment casts its component to it, as Hilt's generated injector. */
interface GameModeDialogFragment_GeneratedInjector

/** Marker that the hand-written component implements; BeansDialogFragment casts its component to it, as Hilt's generated injector. */
interface FragmentGeneratedInjector

/** Markers like the two above, for BeanPurchaseDialogFragment, RewardAdDialogFragment, PurchaseBeansDialogFragment, ShareDialogFragment and SignInDialogFragment. */
interface BeanDialogEntryPoint

interface RewardAdEntryPoint

interface PictureListAnimatorListener

interface ApplyFillEffectTask

interface ApplySoundAndButtonTask
