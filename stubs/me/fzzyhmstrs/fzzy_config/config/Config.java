// Plain stand-in for Fzzy Config's Config (Fzzy Config is not served): a config named by an identifier.
package me.fzzyhmstrs.fzzy_config.config;

import net.minecraft.resources.Identifier;

public abstract class Config {
    private final Identifier identifier;

    protected Config(Identifier identifier) {
        this.identifier = identifier;
    }
}
