package com.selbenex.pilotshell.ui.register
