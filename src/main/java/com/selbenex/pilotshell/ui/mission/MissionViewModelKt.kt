package com.selbenex.pilotshell.ui.mission
