package com.valrarel.fonttools

/**
 * Declares no members; instances carry no state.
 */
class HTTPConstants
