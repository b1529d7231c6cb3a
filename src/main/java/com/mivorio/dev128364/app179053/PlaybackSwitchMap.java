/*
 * Builds three lookup tables, one each for PlaylistResult, PlayerState and RepeatMode, that turn a
 * constant's ordinal into a small case number for switch statements on those enums. Each table is
 * sized from values().length and filled once when the class is first initialised; constants not
 * listed here keep the entry 0.
 */
package com.mivorio.dev128364.app179053;

final class PlaybackSwitchMap
{

    /**
     * Indexed by PlaylistResult ordinal: ERROR_SAVING gives 1, ERROR_LOADING 2, ERROR_EXPANDING 3,
     * and any other constant 0.
     */
    static final int $SwitchMap$com$mivorio$dev128364$app179053$PlaylistResult[];
    /**
     * Indexed by PlayerState ordinal: Preparing gives 1, Stopped 2, Playing 3, Paused 4.
     */
    static final int $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[];
    static final int $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[];

    static 
    {
        $SwitchMap$com$mivorio$dev128364$app179053$PlaylistResult = new int[PlaylistResult.values().length];
        // Each assignment has its own try, so a NoSuchFieldError from a constant missing in the
        // enum loaded at run time skips only that entry and the rest of the table is still filled.
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlaylistResult[PlaylistResult.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror9) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlaylistResult[PlaylistResult.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror8) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlaylistResult[PlaylistResult.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror7) { }
        $SwitchMap$com$mivorio$dev128364$app179053$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror6) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror5) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror4) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror3) { }
        $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror2) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1) { }
        try
        {
            $SwitchMap$com$mivorio$dev128364$app179053$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
