package com.game.base.lib;

import fusion.mj.means.proxy.FusionPayParams;

/** The game's order: the same fields as the fusion layer's. */
public class PayParams extends FusionPayParams {
}
