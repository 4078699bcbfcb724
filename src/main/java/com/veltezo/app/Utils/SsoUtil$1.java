package com.veltezo.app.Utils;
