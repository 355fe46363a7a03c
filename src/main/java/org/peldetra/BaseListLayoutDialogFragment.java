package org.peldetra;

/**
 * Base of the centred dialogs with a title, a body and positive/negative buttons.
 */
public abstract class BaseListLayoutDialogFragment extends BaseDialogFragment {
}
