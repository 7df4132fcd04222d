// Stand-in for the drone SDK's VersionInfo: the versions of the nest's parts, as the LiveDeck sends it in JSON.
package com.ixteto.IxtetoNet2.nest.entity;

import java.util.List;

public class VersionInfo {
    public List<Object> versionList;
}
