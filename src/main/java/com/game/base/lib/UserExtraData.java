package com.game.base.lib;

import fusion.mj.means.proxy.FusionUserExtraData;

/** The game's role data: the same fields and TYPE_ codes as the fusion layer's. */
public class UserExtraData extends FusionUserExtraData {
}
