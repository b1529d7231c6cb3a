/*
 * Builds three static arrays, one per enum, indexed by a constant's ordinal and holding the small
 * case number that switches elsewhere branch on. Each entry is filled in its own try block, so a
 * constant missing at runtime raises NoSuchFieldError, is skipped, and leaves that slot at 0 while
 * the other entries are still filled. Constants not listed here also read 0.
 */
package com.mivorio.dev128364.app179053;

// Ordinal lookup tables used by switches over the player's enums
final class EnumSwitchMaps
{
  /**
   * Sized from values() so every ordinal of PlaylistStatus is a valid index.
   */
  static final int[] $SwitchMap$com$mivorio$dev128364$app179053$PlaylistStatus = new int[PlaylistStatus.values().length];
  static final int[] $SwitchMap$com$mivorio$dev128364$app179053$PlayerState;
  static final int[] $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode;

  static
  {
    try
    {
      // Example: ERROR_SAVING maps to 1, ERROR_LOADING to 2, ERROR_EXPANDING to 3; any other
      // status reads 0.
      $SwitchMap$com$mivorio$dev128364$app179053$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    // Each later array is created before its entries are written; writing into it first would
    // throw NullPointerException.
    $SwitchMap$com$mivorio$dev128364$app179053$PlayerState = new int[PlayerState.values().length];
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Preparing.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Stopped.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Playing.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Paused.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode = new int[RepeatMode.values().length];
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
	}
    try
    {
      $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
	}
  }
}
