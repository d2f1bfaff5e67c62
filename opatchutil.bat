@echo off
rem Runs the patch utility: opatchutil.bat ^<command^> -oh ^<home^> [options]
java -jar "%~dp0target\opatchutil.jar" %*
