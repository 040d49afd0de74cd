// Stand-in for the iHealth SDK's discovery filter.
package com.ellelor.communication.manager;

public enum DiscoveryTypeEnum {
    All
}
