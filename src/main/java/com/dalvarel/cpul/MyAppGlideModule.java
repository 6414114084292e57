package com.dalvarel.cpul;

import d.b.a.p.a;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public final class MyAppGlideModule extends a {}
