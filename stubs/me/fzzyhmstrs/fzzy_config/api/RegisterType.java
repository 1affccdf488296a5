// Plain stand-in for Fzzy Config's RegisterType (Fzzy Config is not served).
package me.fzzyhmstrs.fzzy_config.api;

public enum RegisterType {
    CLIENT
}
