/*
 * Lists the environments to target; Production is the only one declared.
 */
package com.dranotix.discoveryapi.enums

enum class TMEnvironment { Production }
