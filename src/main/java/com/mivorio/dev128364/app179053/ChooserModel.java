package com.mivorio.dev128364.app179053;

/**
 * The chooser whose apps AppRanker orders (a copy of ABS's ActivityChooserModel, which ABS itself provides).
 */
final class ChooserModel
{
}
