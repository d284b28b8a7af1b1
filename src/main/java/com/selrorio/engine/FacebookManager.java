package com.selrorio.engine;

import com.selrorio.ILifeCycle;

/**
 * Facebook integration; it listens to the activity's lifetime and nothing asks more of it yet
 */
public class FacebookManager implements ILifeCycle {
}
