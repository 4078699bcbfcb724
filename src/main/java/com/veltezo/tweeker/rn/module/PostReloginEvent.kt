package com.veltezo.tweeker.rn.module

/**
 * EventBus event that resolveUrl posts for window/fixed "reL_login": the page asks for a new login.
 */
class PostReloginEvent
