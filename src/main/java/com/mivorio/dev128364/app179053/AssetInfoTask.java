package com.mivorio.dev128364.app179053;

/** AssetLoadTask under the name Radio6733 uses. */
final class AssetInfoTask extends AssetLoadTask {
	AssetInfoTask(AdapterListener titleListener) {
		super(titleListener);
	}
}
