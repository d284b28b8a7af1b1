package com.selrorio.engine;

/**
 * Promotions; handed to the game's factory, nothing asks anything of it yet
 */
public class PromoManager {
}
